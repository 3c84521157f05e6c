/*
 * Holds settings bound from configuration keys under the keystone.interceptor prefix, with Lombok
 * generating getters, setters, equals and toString; each field initializer is the default kept
 * when no matching key is set.
 */
package com.dravetor.prophet.keystone;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("keystone.interceptor")
@Data
public class KeystoneInterceptorProperties {

    private String endpoint="http://localhost:8080";

    private String version="v1";

    /**
     * Boxed Boolean, so unlike the primitive long fields a binding can leave it null.
     */
    private Boolean isMock=false;
    private String scanPath="/";

    private long mockUid=1L;

    private String mockUsername="testname";
    private String mockPassword = "testpw";

    private Boolean isAdmin = false;

    private String mockHadoopUsername = "hadoopuser";

    private String mockKeytab = "keytab";

    private String mockQueue = "queue";

    private String mockNamespcae = "namespace";

    private String mockDescription = "description";

    private String mockEmail = "test@test.com";

    private long mockYarnId = 1L;

    private String mockAccessKey = "mockAccessKey";

    private String mockUserToken = "mockUserToken";
}
