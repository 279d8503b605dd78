/*
 * Holds one user profile as public mutable fields with no methods. Most values are Strings
 * initialised to empty, including follow and view. In contrast, count_video, count_course,
 * count_buy, view_all and type_search are ints starting at 0. Follow state appears twice:
 * is_followed as a String and is_author_followed as a boolean, and the two are not kept in step by
 * anything here.
 */
package com.quaravia.edu.dto;

import java.io.Serializable;

/**
 * Every field is a String, an int or a boolean. So Java serialization of a VideoDto that holds one
 * of these needs no further Serializable types.
 */
public class UserInforDto implements Serializable {
    public String user_id = "";
    public String deleted = "";
    public String username = "";
    public String email = "";
    public String name = "";
    public String nickname = "";
    public String avatar = "";
    public String cover = "";
    public String gender = "";
    public String birthday = "";
    public String tel1 = "";
    public String tel2 = "";
    public String yahoo = "";
    public String skype = "";
    public String user_tag = "";
    public String currency_rate = "";
    public String bank_name = "";
    public String bank_branch = "";
    public String bank_user = "";
    public String bank_number = "";
    public String user_group_id = "";
    public String is_root = "";
    public String created_at = "";
    public String updated_at = "";
    public String user_type = "";
    public String activation = "";
    public String follow = "";
    public String view = "";
    public String facebook = "";
    public String google = "";
    public String billing_name = "";
    public String billing_address = "";
    public String billing_email = "";
    public String billing_tel = "";
    public String city = "";
    public String subject = "";
    public String device_token = "";
    public String device_ios = "";
    public String device_android = "";
    public String submit_staff = "";
    public String submit_date = "";
    public String is_followed = "";


    public int count_video = 0;
    public int count_course = 0;
    public int count_buy = 0;
    public boolean is_author_followed = false;
    public String description = "";
    public int view_all = 0;


    public int type_search = 0;

}
