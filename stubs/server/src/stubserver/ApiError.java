package stubserver;

/**
 * Part of the server stand-in: a refused request. Each protocol turns the kind into its own code
 * (A: 1001 business with the message the app toasts, 2001 token, 3001 server error).
 */
public class ApiError extends RuntimeException {
    public enum Kind { BUSINESS, TOKEN, SERVER }

    private static final long serialVersionUID = 1L;

    public final Kind kind;

    public ApiError(Kind kind, String message) {
        super(message);
        this.kind = kind;
    }

    /** A business error: the app shows the message as a toast. */
    public static ApiError biz(String message) {
        return new ApiError(Kind.BUSINESS, message);
    }

    public static ApiError token() {
        return new ApiError(Kind.TOKEN, "登录状态已过期，请重新登录");
    }

    public static ApiError server(String message) {
        return new ApiError(Kind.SERVER, message);
    }
}
