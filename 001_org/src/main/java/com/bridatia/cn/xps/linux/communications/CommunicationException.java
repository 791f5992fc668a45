/*
 * Checked exception raised by sendDBtoLinux when the Linux database path is unset.
 */
package com.bridatia.cn.xps.linux.communications;

public class CommunicationException extends Exception {
    public CommunicationException() {
        super();
    }
    public CommunicationException(String arg) {
        super(arg);
    }
}
