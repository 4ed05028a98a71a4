/*
 * Request body for creating a forum thread: SendPostManager fills it through the full constructor
 * and passes it to DoctorApi.sendPost2. There are no accessors, so its values are read only by
 * whatever consumes the object. price is set by neither constructor and stays 0.
 */
package com.evnotra.doctor.ui.bbs.post;

import com.evnotra.doctor.entity.JsonTag;

public class PostParam implements JsonTag {
  private int fid;
  private int typeid;
  private int sortid;
  private String subject;
  private String message;
  private int special;
  private String poll_option;
  private String token;
  private String geetest_challenge;
  private String geetest_validate;
  private String geetest_seccode;

  private int price;
  private String hospital;
  private String symptom;
  private int topic_id;

  public PostParam() {
  }

  public PostParam(int fid, int typeid, int sortid, String subject, String message,
                   int special, String poll_option, String token,
                   String geetest_challenge, String geetest_validate, String geetest_seccode, String hospital, String symptom, int topic_id) {
    this.fid = fid;
    this.typeid = typeid;
    this.sortid = sortid;
    this.subject = subject;
    this.message = message;
    this.special = special;
    this.poll_option = poll_option;
    this.token = token;
    this.geetest_challenge = geetest_challenge;
    this.geetest_validate = geetest_validate;
    this.geetest_seccode = geetest_seccode;
    this.hospital = hospital;
    this.symptom = symptom;
    this.topic_id = topic_id;
  }
}
