/*
 * Base for turning an INITIALIZE UPDATE response into a SessionKey. Each subclass derives the keys
 * from the ScpInfo given at construction and the response passed to generateSessionKey.
 */
package com.mellebex.gp.abs;

import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;

import java.io.Serializable;

/**
 * generate SessionKey
 */
public abstract class AbsSessionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    protected ScpInfo scpInfo;

    /**
     * @param scpInfo
     *            scpInfo
     */
    public AbsSessionKey(ScpInfo scpInfo) {
        // Kept for generateSessionKey, which subclasses implement using both this and the
        // response.
        this.scpInfo = scpInfo;
    }

    /**
     * sessionKey
     * 
     * @return
     */
    public abstract SessionKey generateSessionKey(InitializeUpdateResponse initializeUpdateResponse) throws ScpException;

}
