/*
 * With is-mock on, the interceptor answers credential-less requests with the configured mock user
 * and fixed token and key values, reaching no keystone server. The endpoint at port 1 would refuse
 * any connection.
 */
package com.dravetor.prophet.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * No keystone server runs here: the endpoint points at a closed port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "keystone.interceptor.is-mock=true",
        "keystone.interceptor.endpoint=http://127.0.0.1:1",
        "keystone.interceptor.mock-username=mocked"})
class KeystoneMockModeTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void mockModeAnswersWithTheMockUserWithoutAServer() {
        String me = rest.getForObject("/api/me", String.class);
        // Exact JSON, so the key order user, token, accessKey from the LinkedHashMap is checked
        // too.
        assertEquals("{\"user\":\"mocked\",\"token\":\"mockUserToken\",\"accessKey\":null}", me);
        assertEquals("mockAccessKey", rest.getForObject("/api/key", String.class));
    }
}
