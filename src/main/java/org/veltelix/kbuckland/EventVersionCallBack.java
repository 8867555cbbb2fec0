/*
 * Callback the version dialog uses to hand control back to its host.
 */
package org.veltelix.kbuckland;

public interface EventVersionCallBack {
    public void dialogVersionFinished();
}
