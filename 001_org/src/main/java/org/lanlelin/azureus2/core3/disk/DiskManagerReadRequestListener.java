/*
 * Callback for disk reads that receives either the data buffer or the failure for a request.
 */
package org.lanlelin.azureus2.core3.disk;

import org.lanlelin.azureus2.core3.util.DirectByteBuffer;

public interface DiskManagerReadRequestListener {
    public void readCompleted(DiskManagerReadRequest request, DirectByteBuffer data);
    public void readFailed(DiskManagerReadRequest request, Throwable e);
}
