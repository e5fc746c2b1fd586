/*
 * A static-only holder of the route-type lookup for DetailPanelController.routeType; the private
 * constructor stops it from being instantiated.
 */
package route;

/**
 * The route types a detail panel can be opened with (DetailPanelController.routeType). The only
 * route name the tree shows is "INTRO_OPEN_MULTI_CONNECT"; which number stands for it is not
 * shown, and nothing sets routeType, so it stays 0 and nameOf is not reached.
 */
public final class RouteTypes {

    private RouteTypes() {
    }

    /** The route name of {@code routeType} (0 means none and is not passed here). */
    public static String nameOf(int routeType) {
        throw new IllegalStateException("RouteTypes.nameOf is not written");
    }
}
