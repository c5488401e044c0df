/*
 * Five request callbacks; success and error also receive the response, and the interface is
 * Serializable.
 */
package dalvevio.request;

import java.io.Serializable;

public interface RequestCallback extends Serializable {

    void before(RequestInfo request);

    void success(RequestInfo request, ResponseInfo response);

    void error(RequestInfo request, ResponseInfo response);

    void timeout(RequestInfo request);

    void after(RequestInfo request);


}
