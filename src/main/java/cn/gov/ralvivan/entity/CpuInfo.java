/*
 * Pairs an interface result code and error text with a nested CpuInit record. toString embeds the
 * CpuInit's own text.
 */
package cn.gov.ralvivan.entity;

public class CpuInfo {

    private int type; //返回类型
    private String errorDesp; // 错误描述
    /**
     * May stay null, for example after the no-argument constructor. toString still works because
     * StringBuilder.append prints a null object as "null".
     */
    private CpuInit cpuInit;
    
    
    public CpuInfo() {
        
    }
    
    public CpuInfo(int type, String errorDesp, CpuInit cpuInit) {
        this.type = type;
        this.errorDesp = errorDesp;
        this.cpuInit = cpuInit;
    }

    public CpuInit getCpuInit() {
        return cpuInit;
    }

    public String getErrorDesp() {
        return errorDesp;
    }

    public int getType() {
        return type;
    }

    public void setCpuInit(CpuInit cpuInit) {
        this.cpuInit = cpuInit;
    }

    public void setErrorDesp(String errorDesp) {
        this.errorDesp = errorDesp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CpuInfo [type=").append(type).append(", errorDesp=").append(errorDesp)
                .append(", cpuInit=").append(cpuInit).append("]");
        return builder.toString();
    }
    
}
