/*
 * Declares a lookup from a hostname and int timeout to a c_2 result, which may throw
 * UnknownHostException.
 */
package okhttp3.a;

import java.net.UnknownHostException;

public interface b_2 {

    c_2 ac(String hostname, int timeout) throws UnknownHostException;

}
