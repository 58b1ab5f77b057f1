package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * Application／SSD 信息数据实体。<br>
 * AID的状态:<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#OP_READY}&nbsp;&nbsp;&nbsp;载入状态<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#INITIALIZED}&nbsp;&nbsp;&nbsp;初始化状态<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#SELECTABLE}&nbsp;&nbsp;&nbsp;私有状态<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#LOCKED}&nbsp;&nbsp;&nbsp;锁定状态<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PERSONALIZED}&nbsp;&nbsp;&nbsp;个人化状态<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#SECURITY_DOMAIN}&nbsp;&nbsp;&nbsp;
 * SecurityDomain（AppletFLD 或者 SD包）<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#APPLET_INSTANCE}&nbsp;&nbsp;&nbsp;AID已实例化，即是应用<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#SECURITY_DOMAIN_SELECTED_A}&nbsp;&nbsp;&nbsp;锁定状态下的select状态<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#CARD_LOCKED_A}&nbsp;&nbsp;&nbsp;CardLockedApplication<br>
 * <br>
 * <br>
 * Privileges信息:<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_CONFIG}&nbsp;&nbsp;&nbsp;SCPImplementationOptionConfigurationPrivilege
 * SCP05置为01；SCP 03置为00/01<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_02_15}&nbsp;&nbsp;&nbsp;SCP02_15-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_03_65}&nbsp;&nbsp;&nbsp;SCP03_65-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_03_25}&nbsp;&nbsp;&nbsp;SCP03_25-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_03_15}&nbsp;&nbsp;&nbsp;SCP03_15-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_03_05}&nbsp;&nbsp;&nbsp;SCP03_05-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_01_15}&nbsp;&nbsp;&nbsp;SCP01_15-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_SCP_01_05}&nbsp;&nbsp;&nbsp;SCP01_05-Enabled<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_DAP_VERIFICATION_REQUIRED}&nbsp;&nbsp;&nbsp;
 * DAP_VerificationRequiredPrivilege载入AID必须有DAP验证<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_DELEGATED_MANAGEMENT}&nbsp;&nbsp;&nbsp;
 * DelegatedManagementPrivilege<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_DELEGATED_MANAGEMENT}&nbsp;&nbsp;&nbsp;TokenVerificationPrivilege<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CARD_LOCK}&nbsp;&nbsp;&nbsp;CardLockPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CARD_TERMINATE}&nbsp;&nbsp;&nbsp;
 * CardTerminatePrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_DEFAULT_CARD_RESET}&nbsp;&nbsp;&nbsp;
 * DefaultCardResetPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CARD_RESET}&nbsp;&nbsp;&nbsp;CardResetPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_DAP_VERIFICATION_MANDATORY}&nbsp;&nbsp;&nbsp;
 * DAP_VerificationMandatoryPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_AUTHORIZED_MANAGEMENT}&nbsp;&nbsp;&nbsp;
 * AuthorizedManagementPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_LOCK}&nbsp;&nbsp;&nbsp;GlobalLockPrivilege占位符域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_REGISTRY}&nbsp;&nbsp;&nbsp;GlobalRegistryPrivilege占位符域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_FINAL_APPLICATION}&nbsp;&nbsp;&nbsp;FinalApplicationPrivilege占位符域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_SERVICE}&nbsp;&nbsp;&nbsp;GlobalServicePrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_RECEIPT_GENERATION}&nbsp;&nbsp;&nbsp;ReceiptGenerationPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CIPHERED_LOAD_FILE_DATA_BLOCK}&nbsp;&nbsp;&nbsp;
 * CipheredLoadFileDataBlockPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CVM_MANAGEMENT}&nbsp;&nbsp;&nbsp;Card
 * VerificationMethodManagementPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_MANDATED_DAP_VERIFICATION}&nbsp;&nbsp;&nbsp;
 * MandatedDAP_VerificationPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_TRUSTED_PATH}&nbsp;&nbsp;&nbsp;
 * TrustedPathPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_AUTHORIZED_MANAGEMENT}&nbsp;&nbsp;&nbsp;
 * AuthorizedManagementPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CARD_LOCK}&nbsp;&nbsp;&nbsp;CardLockPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CARD_TERMINATE}&nbsp;&nbsp;&nbsp;
 * CardTerminatePrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_CARD_RESET}&nbsp;&nbsp;&nbsp;CardResetPrivilege安全域才有权限<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_DELETE}&nbsp;&nbsp;&nbsp;Global
 * DeletePrivilegeSD（delete）<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_LOCK}&nbsp;&nbsp;&nbsp;GlobalLockPrivilege<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_REGISTRY}&nbsp;&nbsp;&nbsp;GlobalRegistryPrivilege<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_FINAL_APPLICATION}&nbsp;&nbsp;&nbsp;FinalApplicationPrivilege<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_GLOBAL_SERVICE}&nbsp;&nbsp;&nbsp;GlobalServicePrivilege<br>
 * <li>{@link com.mellebex.gp.constant.GpConstant#PRIVILEGE_RECEIPT_GENERATION}&nbsp;&nbsp;&nbsp;
 * ReceiptGenerationPrivilege put-key不能赋值<br>
 * <br>
 * 
 * @see com.mellebex.gp.bean.CardContentInformationData
 * @see com.mellebex.util.CrbUtil#getUseStatusString(int, int)
 * @see com.mellebex.util.CrbUtil#getPrivilegesString(int)
 * 
 */
public class ApplicationInformationData implements Serializable {
	/**
	 * Serialization version is fixed at 1; changing the field layout without bumping it can break
	 * reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 应用AID
	 */
	private String aid;
	/**
	 * Application权限（byte3）
	 */
	private int privileges;
	/**
	 * Application使用状态（byte4）
	 */
	private int status;

	/**
	 * 获取应用AID
	 * 
	 * @return 应用AID
	 * @see #aid
	 */
	public String getAid() {
		// Returned exactly as set; never checked or normalised here, so it may be null before
		// setAid is called.
		return aid;
	}

	/**
	 * 获取Application权限
	 * 
	 * @return Application权限
	 * @see #privileges
	 */
	public int getPrivileges() {
		// Raw privilege bits as stored; turning them into text is left to the utility named in the
		// class comment, and an unset instance reports 0.
		return privileges;
	}

	/**
	 * 获取Application使用状态
	 * 
	 * @return Application使用状态
	 * @see #status
	 */
	public int getStatus() {
		// Raw lifecycle/status value as stored; an unset instance reports 0, which this class does
		// not distinguish from a real status of 0.
		return status;
	}

	/**
	 * 设置应用AID
	 * 
	 * @param aid
	 *            The aid to set.
	 * @see #aid
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * 设置Application权限
	 * 
	 * @param privileges
	 *            The privileges to set.
	 * @see #privileges
	 */
	public void setPrivileges(int privileges) {
		// No range check: any int is kept, so callers must pass only the privilege byte they
		// decoded.
		this.privileges = privileges;
	}

	/**
	 * 设置Application使用状态
	 * 
	 * @param status
	 *            The status to set.
	 * @see #status
	 */
	public void setStatus(int status) {
		// No range check: any int is kept, so callers must pass only the status byte they decoded.
		this.status = status;
	}

	/**
	 * Prints numbers in decimal, not hex, so compare against card bytes with that in mind; a null
	 * aid prints as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ApplicationInformationData: \n");
		// String concatenation inside append is kept as written; output order is aid, status,
		// privileges.
		sb.append("aid: " + this.aid + "\n");
		sb.append("status: " + this.status + "\n");
		sb.append("privileges: " + this.privileges);
		return sb.toString();
	}
}
