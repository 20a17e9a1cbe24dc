// Stand-in for PickImage's com.vansuita.pickimage.listeners.IPickCancel: told when the pick is cancelled.
package com.vansuita.pickimage.listeners;

public interface IPickCancel {
    void onCancelClick();
}
