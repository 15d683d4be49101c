package module.bean;

/**
 * The envelope of every API answer: code, message and data. Code 200 means success; any other
 * code is an error whose text is in message (100007: the login has expired).
 */
public class BaseResult<T> {

    private int code;
    private String message;
    private T data;

    public boolean isOk() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
