/*
 * Base for every service description. It holds replica count, image, CPU and memory, and each
 * subclass supplies its name, version and public/system flags. Equality and toString cover only
 * these four fields. The all-args constructor takes them in declaration order.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public abstract class  Service {
    protected Integer replica;
    protected String image;
    protected String cpu;
    protected String mem;
    public abstract String svcName();
    public abstract String svcVersion();
    public abstract Boolean svcPublic();
    public abstract Boolean svcSystem();
    public  Integer getReplica(){return replica;}
    public  String getImage(){return image;}
    public  String getCpu(){return cpu;}
    public  String getMem(){return mem;}
    public void setImage(String image){this.image=image;}
    public void setCpu(String cpu){this.cpu = cpu;}
    public void setMem(String mem){this.mem = mem;}

}
