/*
 * Bundles a list of AppDto entries with a list of ModuleCount values so both travel as one object.
 * The accessors store and return the same list instances, so a caller's later edits show through.
 */
package com.dravetor.prophet.automl.manager.dto;

import com.dravetor.prophet.automl.manager.model.module.ModuleCount;
import lombok.Data;

import java.util.List;

@Data
public class AppCollectionDto {
    private List<AppDto> appList;
    private List<ModuleCount> modules;

    public List<AppDto> getAppList(){
        return this.appList;
    }

    public List<ModuleCount> getModules(){
        return this.modules;
    }

    public void setAppList(List<AppDto> appList){
        this.appList = appList;
    }

    public void setModules(List<ModuleCount> modules){
        this.modules = modules;
    }
}
