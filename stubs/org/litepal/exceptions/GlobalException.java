// Stand-in for the LitePal ORM: the exception it throws when it is not set up.
package org.litepal.exceptions;

public class GlobalException extends RuntimeException {
    public GlobalException(String message) {
        super(message);
    }
}
