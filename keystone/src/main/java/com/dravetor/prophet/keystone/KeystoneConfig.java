/*
 * Binds KeystoneInterceptorProperties and wires authentication into Spring MVC. When the
 * interceptor registry is built, it creates one KeystoneClient from the configured endpoint and
 * version and passes it, with the properties, to a new KeystoneInterceptor. That interceptor is
 * added for every path, but only if some bean in the context is annotated with
 * EnableKeystoneConfig. Deciding which paths are checked is left to the interceptor's own scan
 * paths.
 */
package com.dravetor.prophet.keystone;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
@EnableConfigurationProperties(KeystoneInterceptorProperties.class)
public class KeystoneConfig extends WebMvcConfigurerAdapter {

    @Autowired
    private ApplicationContext applicationContext;
    @Autowired
    private KeystoneInterceptorProperties properties;
    private KeystoneClient keystoneClient;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        keystoneClient = new KeystoneClient(properties.getEndpoint(), properties.getVersion());
        Map<String, Object> beans = applicationContext.getBeansWithAnnotation(EnableKeystoneConfig.class);
        if(!beans.isEmpty()){
            registry.addInterceptor(new KeystoneInterceptor(properties, keystoneClient));
        }
    }

}
