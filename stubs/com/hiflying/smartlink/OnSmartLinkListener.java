// Stand-in for hiflying smartlink's OnSmartLinkListener (not on Maven Central); called on the linker's thread.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
