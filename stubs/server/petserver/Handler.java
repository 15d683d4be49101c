// Stand-in for the app's server (petserver): one endpoint. It returns the envelope's data (null
// for none) or throws ApiError.
package petserver;

public interface Handler {
    Object handle(Request req);
}
