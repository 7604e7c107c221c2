// Stand-in for the support library's mediarouter-v7 MediaRouteActionProvider (no registry serves
// mediarouter-v7): the action bar's cast button. It opens a chooser of the routes; choosing one
// selects it, and "Disconnect" unselects the selected route.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class MediaRouteActionProvider extends ActionProvider {

    private final Context mContext;
    private final MediaRouter mRouter;

    public MediaRouteActionProvider(Context context) {
        super(context);
        mContext = context;
        mRouter = MediaRouter.getInstance(context);
    }

    /** The one stand-in route suits every selector, so the chooser lists it whatever is asked. */
    public void setRouteSelector(MediaRouteSelector selector) {
    }

    @Override
    public View onCreateActionView() {
        Button button = new Button(mContext);
        button.setText("Cast");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showChooser();
            }
        });
        return button;
    }

    public void showChooser() {
        final List<MediaRouter.RouteInfo> routes = mRouter.getRoutes();
        final boolean connected = mRouter.getSelectedRoute() != null;
        String[] names = new String[routes.size() + (connected ? 1 : 0)];
        for (int i = 0; i < routes.size(); i++) {
            names[i] = routes.get(i).getName();
        }
        if (connected) {
            names[routes.size()] = "Disconnect";
        }
        // A light dialog theme of its own: mContext is the dark action bar's, whose white text
        // would not show on the dialog.
        new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle("Cast to")
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < routes.size()) {
                            mRouter.selectRoute(routes.get(which));
                        } else {
                            mRouter.unselect();
                        }
                    }
                }).show();
    }
}
