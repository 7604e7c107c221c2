// Stand-in for the support library's mediarouter-v7 MediaRouteSelector (no registry serves
// mediarouter-v7): the control categories a route must offer.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

    final List<String> controlCategories;

    MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public static final class Builder {
        private final List<String> mCategories = new ArrayList<String>();

        public Builder addControlCategory(String category) {
            mCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(mCategories);
        }
    }
}
