// Stand-in for esptouch's IEsptouchListener (esptouch is not on Maven Central): told of each device that answered.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
