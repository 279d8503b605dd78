/*
 * Has four string fields with package-private access, so only classes in this package can read
 * them directly.
 */
package com.quaravia.edu.dto;

public class PushDto {
    String object_id = "";
    String notification_id = "";
    String userId = "";
    String title = "";
}
