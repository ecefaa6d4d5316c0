/*
 * pushRoute only stores the route here, while Flutter's sends it to Dart over the channel.
 */
package io.flutter.embedding.engine.systemchannels;

/** Stand-in for Flutter's navigation channel: it keeps the route pushed last. */
public class NavigationChannel {
    private String route = "/";

    public void pushRoute(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }
}
