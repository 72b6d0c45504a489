/* API stand-in: a refused request, answered as {"errcode": code, "errstr": message}. */
package apistub;

public class ApiError extends Exception {
    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
