// Stand-in for the app's server (petserver): a refused request, answered as the envelope with its
// code and message instead of data.
package petserver;

public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(String message) {
        this(Json.FAIL, message);
    }

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
