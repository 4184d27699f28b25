/* Stand-in for the platform SDK's exception (com.ssjjsy.net). */
package com.ssjjsy.net;

public class SsjjsyException extends Exception {
}
