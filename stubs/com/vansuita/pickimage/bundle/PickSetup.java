// Stand-in for PickImage's com.vansuita.pickimage.bundle.PickSetup: the picker's options. The app only
// uses the defaults, so it holds none.
package com.vansuita.pickimage.bundle;

public class PickSetup {
}
