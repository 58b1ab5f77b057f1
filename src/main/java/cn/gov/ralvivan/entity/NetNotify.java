/*
 * Empty serializable type declaring no fields or methods of its own.
 */
package cn.gov.ralvivan.entity;

import java.io.Serializable;

public class NetNotify implements Serializable {

    
}
