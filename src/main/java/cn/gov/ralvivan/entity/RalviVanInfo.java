/*
 * Subtype of CardInfo adding no members; it inherits every CardInfo field and accessor.
 */
package cn.gov.ralvivan.entity;

import java.io.Serializable;

public class RalviVanInfo extends CardInfo implements Serializable{
    
}
