/*
 * Three public static, non-final int fields with negative starting values.
 */
package okhttp3.a;

public class f {

    public static int inl = -192;

    public static int ins = -199;

    public static int jJA = -1;

}
