/*
 * Abstract adapter for RequestCallback whose five hooks do nothing, so subclasses override only
 * those they need; it also holds an int type set and read through its accessors.
 */
package dalvevio.request;

public abstract class ResponseCallback implements RequestCallback {

    private int type;

    @Override
    public void before(RequestInfo request) {

    }

    @Override
    public void success(RequestInfo request, ResponseInfo response) {

    }

    @Override
    public void error(RequestInfo request, ResponseInfo response) {

    }

    @Override
    public void timeout(RequestInfo request) {


    }

    @Override
    public void after(RequestInfo request) {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
