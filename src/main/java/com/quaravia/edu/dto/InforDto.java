package com.quaravia.edu.dto;

/**
 * A row of DataAdapter; type is its view type (one of the Const values VIDEO to COMMENT_LOADMORE).
 */
public class InforDto {
    public int type;

    public InforDto(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
