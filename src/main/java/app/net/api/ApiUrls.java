/*
 * Holds the endpoint URLs, each built from a base that a system property can override. The derived
 * constants are joined once when the class is initialised, so assigning baseUrl later does not
 * change them. The report URL has its own property and does not use baseUrl.
 */
package app.net.api;

public class ApiUrls {

    public static String baseUrl = System.getProperty("api.base.url", "https://api.service.example");

    public static final String loginUrl = baseUrl + "/microCloud/login";
    public static final String gameIntoUrl = baseUrl + "/microCloud/game/into";
    public static final String gameExitUrl = baseUrl + "/microCloud/game/exit";

    public static final String onHookStartUrl = baseUrl + "/microCloud/onHook/start";
    public static final String onHookStopUrl = baseUrl + "/microCloud/onHook/stop";
    public static final String multiOpenOnHookStartUrl = baseUrl + "/microCloud/multiOpen/onHook/start";
    public static final String multiOpenOnHookStopUrl = baseUrl + "/microCloud/multiOpen/onHook/stop";

    public static final String reportUrl = System.getProperty("report.url", "https://report.service.example/rpt2");

}
