// Stand-in for LeanCloud's annotation com.avos.avoscloud.im.v2.AVIMMessageType (not served by Maven Central):
// the numeric type a typed message class is stored and rebuilt under ("_lctype").
package com.avos.avoscloud.im.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AVIMMessageType {
    int type();
}
