/*
 * Carries one question record and its reply as a flat set of fields, with a plain getter and
 * setter for each. Most fields have no annotation, so when Gson fills the object under its default
 * naming each field binds to the JSON key spelled like the field, underscores included; renaming a
 * field changes the key it reads. The only logic is getReplyDisplyStr, which turns reply and
 * reply_type into a short preview string. The record holds no shared state and needs no call
 * order: setters overwrite, and getters return what was last set or parsed.
 */
package com.evnotra.doctor.entity;

import com.google.gson.annotations.SerializedName;

public class AdvisoryBean implements JsonTag {
    /**
     * Numeric fields are plain ints, so a key missing from the JSON leaves 0, and a fractional
     * number in the JSON makes Gson's int parsing fail rather than round.
     */
    private int id;
    private String partner_key;
    private String partner_question_id;  //对方相关问题唯一id(用于调用相应接口时传入）
    private int uid;
    private String partner_uid;  //提问用户在第三方平台中的唯一id
    private String content;  //问题内容
    private String content_type; //问题type (对方平台中的问题type=>cd平台中的搜索条件分类)
    /**
     * Held as raw JSON text; nothing in this class parses it, so callers must decode the pic or
     * voice arrays themselves.
     */
    private String media_attr;  //图片或语音。格式为json,array,图片为pic:array,语音为:voice:array。都包含url（资源访问路径） unique(唯一标示)
    private String partner_doctor_id;  //医生在第三方平台中的id
    private int doctor_id;  // 医生id
    private String age;
    private int gender;
    /**
     * The JSON key is private, a reserved word in Java, so this annotation maps that key onto
     * privateX; without it the field would look for a key named privateX and stay at 0.
     */
    @SerializedName("private")
    private int privateX;  // (用户)隐私 0:不隐私 1：隐私
    private int create_date;
    private int status_code;
    private int price;
    private int recommend;
    private int view_count;
    private int tag_id;
    private String msg;  //回复内容
    private int reply_count;  //回复数
    private int bill;
    // 以下字段为第三方相关。可做备注
    private String partner_order_id;  //第三方订单id
    private int status_reply;  //问题状态：0:等待回复 1:已回复
    private int reply_content_type_no;  //第三方平台中的回复type(处理成整型)
    private String from_id;  //第三方自定义id，用于唯一标示，将取得的数据存到数据库中会用到此id
    private int from_equipment;  //用户设备来源 1/2/3(ipad/iphone/android)
    private int sort;  // 排序权重 值越大越靠前
    private int from_doctor;  // 是否是药师小助手 0否 1是
    private int type_code;  //第三方接口数据存放的平台，目前值为1
    /**
     * Stored as int, so it holds at most 2147483647; a longer digit string in the JSON cannot be
     * read into it.
     */
    private int mobile;
    private String realname;
    private int settlement_price;  //结算价格
    private String view_pages;  //某人已查看该条信息
    private String partner_item_key;  //Cd平台中的订单商品key
    private int relate_type;  //关联类型：与社区文章结合，0为推广问题 1为社区文章
    private int relate_id;  //关联老问题
    private int tid;
    private int app_id;  //平台标记 1:cd推广问题 2:相亲问题
    private String reply;  //回复内容
    private String reply_type;
    private String pic;
    private String doctor_name;
    private String clinic_name;
    private int owner;

    /**
     * REPLY_TYPE_AUDIO and REPLY_TYPE_IMAGE serve as case labels in getReplyDisplyStr, so they
     * must stay compile-time constant strings for the switch to compile.
     */
    private static final String REPLY_TYPE_TEXT = "text";
    private static final String REPLY_TYPE_IMAGE = "image";
    private static final String REPLY_TYPE_AUDIO = "audio";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPartner_key() {
        return partner_key;
    }

    public void setPartner_key(String partner_key) {
        this.partner_key = partner_key;
    }

    public String getPartner_question_id() {
        return partner_question_id;
    }

    public void setPartner_question_id(String partner_question_id) {
        this.partner_question_id = partner_question_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPartner_uid() {
        return partner_uid;
    }

    public void setPartner_uid(String partner_uid) {
        this.partner_uid = partner_uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getMedia_attr() {
        return media_attr;
    }

    public void setMedia_attr(String media_attr) {
        this.media_attr = media_attr;
    }

    public String getPartner_doctor_id() {
        return partner_doctor_id;
    }

    public void setPartner_doctor_id(String partner_doctor_id) {
        this.partner_doctor_id = partner_doctor_id;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Accessor pair for the value read from the JSON key private; the Java names carry the X
     * suffix since private cannot name a field or be part of a bean property name here.
     */
    public int getPrivateX() {
        return privateX;
    }

    public void setPrivateX(int privateX) {
        this.privateX = privateX;
    }

    public int getCreate_date() {
        return create_date;
    }

    public void setCreate_date(int create_date) {
        this.create_date = create_date;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getBill() {
        return bill;
    }

    public void setBill(int bill) {
        this.bill = bill;
    }

    public String getPartner_order_id() {
        return partner_order_id;
    }

    public void setPartner_order_id(String partner_order_id) {
        this.partner_order_id = partner_order_id;
    }

    public int getStatus_reply() {
        return status_reply;
    }

    public void setStatus_reply(int status_reply) {
        this.status_reply = status_reply;
    }

    public int getReply_content_type_no() {
        return reply_content_type_no;
    }

    public void setReply_content_type_no(int reply_content_type_no) {
        this.reply_content_type_no = reply_content_type_no;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public int getFrom_equipment() {
        return from_equipment;
    }

    public void setFrom_equipment(int from_equipment) {
        this.from_equipment = from_equipment;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getFrom_doctor() {
        return from_doctor;
    }

    public void setFrom_doctor(int from_doctor) {
        this.from_doctor = from_doctor;
    }

    public int getType_code() {
        return type_code;
    }

    public void setType_code(int type_code) {
        this.type_code = type_code;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getSettlement_price() {
        return settlement_price;
    }

    public void setSettlement_price(int settlement_price) {
        this.settlement_price = settlement_price;
    }

    public String getView_pages() {
        return view_pages;
    }

    public void setView_pages(String view_pages) {
        this.view_pages = view_pages;
    }

    public String getPartner_item_key() {
        return partner_item_key;
    }

    public void setPartner_item_key(String partner_item_key) {
        this.partner_item_key = partner_item_key;
    }

    public int getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(int relate_type) {
        this.relate_type = relate_type;
    }

    public int getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(int relate_id) {
        this.relate_id = relate_id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getReply() {
        return reply;
    }

    /**
     * reply is what getReplyDisplyStr returns for text, missing and unknown types, so setting it
     * alone does not change the preview of an audio or image record.
     */
    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Gives the preview text for the reply. Audio and image replies become bracketed placeholders.
     * Text, a missing type and any unrecognised type return reply unchanged.
     */
    public String getReplyDisplyStr() {
        // A switch on a null String throws NullPointerException, so the missing-type case has to
        // be handled before the switch.
        if (reply_type == null) return reply;
        // Matching uses String.equals, so it is case-sensitive: a reply_type of "Image" or "
        // image" reaches the default and shows the raw reply, while "image" gives "[图片]" whatever
        // reply holds.
        switch (reply_type) {
            case REPLY_TYPE_AUDIO:
                return "[语音]";
            case REPLY_TYPE_IMAGE:
                return "[图片]";
            // This branch, like the null check above, returns null when reply was never set, so
            // callers of the preview should expect null.
            default:
                return reply;
        }
    }

    public String getReply_type() {
        return reply_type;
    }

    /**
     * Changing reply_type alone changes the preview; e.g. setting "audio" on a record whose reply
     * is text makes getReplyDisplyStr return "[语音]" while getReply still returns the text.
     */
    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }
}
