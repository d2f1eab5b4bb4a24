// Stand-in for the Facebook Audience Network SDK: its ad service cannot be reached here, so no request is sent.
package com.facebook.ads;

public interface Ad {
}
