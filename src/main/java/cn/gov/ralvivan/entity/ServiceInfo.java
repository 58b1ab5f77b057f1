/*
 * Pairs a piece of service text with a URL string, neither of which is validated.
 */
package cn.gov.ralvivan.entity;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    private String serviceContent;
    private String serviceUrl;

    public ServiceInfo() {

    }

    public ServiceInfo(String serviceContent, String serviceUrl) {
        this.serviceContent = serviceContent;
        this.serviceUrl = serviceUrl;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * For content a and URL b, the output is ServiceInfo [serviceContent=a, serviceUrl=b]; unset
     * values print as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceInfo [serviceContent=").append(serviceContent)
                .append(", serviceUrl=").append(serviceUrl).append("]");
        return builder.toString();
    }

}
