/*
 * ResponseData subtype that adds no fields and pins its serialVersionUID instead of letting Java
 * serialization derive one.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class RequestEmpty extends ResponseData implements Serializable{
    private static final long serialVersionUID = 346133581257505941L;
}
