// Stand-in for LeanCloud's com.avos.avoscloud.SaveCallback (not served by Maven Central).
package com.avos.avoscloud;

public abstract class SaveCallback extends AVCallback<Void> {

    public abstract void done(AVException e);

    @Override
    protected final void internalDone0(Void returnValue, AVException e) {
        done(e);
    }
}
