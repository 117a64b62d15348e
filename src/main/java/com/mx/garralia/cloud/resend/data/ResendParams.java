package com.mx.garralia.cloud.resend.data;

import java.io.Serializable;

/** What another device sent: the data's download url and its file name. */
public final class ResendParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String name;
}
