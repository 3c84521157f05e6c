/*
 * Carries database connection settings, an enable flag, host, port, user and password, as nullable
 * fields filled through setters. equals and hashCode walk the five fields in the same order: flag,
 * port, host, user, password. Because both read the same fields, objects that compare equal always
 * hash equal. toString also reads every field through its getter.
 */
package com.dravetor.prophet.automl.manager.model.system;

public class DbConfig {

    /**
     * Each field is a boxed or reference type, so any of them may be null until its setter runs;
     * getDbPort in particular returns null, not 0, when unset, and unboxing it to int would throw.
     */
    private Boolean defaultEnable;
    private String dbHost;
    private Integer dbPort;
    private String dbUser;
    private String dbPassWord;

    public Boolean getDefaultEnable() {
        return defaultEnable;
    }

    public String getDbHost() {
        return dbHost;
    }

    public Integer getDbPort() {
        return dbPort;
    }

    public String getDbUser() {
        return dbUser;
    }

    public String getDbPassWord() {
        return dbPassWord;
    }

    public void setDefaultEnable(Boolean defaultEnable) {
        this.defaultEnable = defaultEnable;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public void setDbPort(Integer dbPort) {
        this.dbPort = dbPort;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public void setDbPassWord(String dbPassWord) {
        this.dbPassWord = dbPassWord;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DbConfig)) return false;
        final DbConfig other = (DbConfig) o;
        // The other object decides via its own canEqual, so a subclass overriding that method can
        // decline equality with a plain DbConfig and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$defaultEnable = this.getDefaultEnable();
        final Object other$defaultEnable = other.getDefaultEnable();
        if (this$defaultEnable == null ? other$defaultEnable != null : !this$defaultEnable.equals(other$defaultEnable))
            return false;
        // Port is compared before the three strings, so a port mismatch returns false without any
        // string comparison.
        final Object this$dbPort = this.getDbPort();
        final Object other$dbPort = other.getDbPort();
        if (this$dbPort == null ? other$dbPort != null : !this$dbPort.equals(other$dbPort)) return false;
        final Object this$dbHost = this.getDbHost();
        final Object other$dbHost = other.getDbHost();
        // String.equals is exact and case-sensitive, so "DB" and "db" count as different hosts.
        if (this$dbHost == null ? other$dbHost != null : !this$dbHost.equals(other$dbHost)) return false;
        final Object this$dbUser = this.getDbUser();
        final Object other$dbUser = other.getDbUser();
        if (this$dbUser == null ? other$dbUser != null : !this$dbUser.equals(other$dbUser)) return false;
        final Object this$dbPassWord = this.getDbPassWord();
        final Object other$dbPassWord = other.getDbPassWord();
        if (this$dbPassWord == null ? other$dbPassWord != null : !this$dbPassWord.equals(other$dbPassWord))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DbConfig;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the field's hash, or 43 for null. With all five
        // fields null: 102, 6061, 357642, 21100921, then 1244954382. Larger values wrap silently
        // on int overflow, which only changes the hash.
        final int PRIME = 59;
        int result = 1;
        final Object $defaultEnable = this.getDefaultEnable();
        result = result * PRIME + ($defaultEnable == null ? 43 : $defaultEnable.hashCode());
        final Object $dbPort = this.getDbPort();
        result = result * PRIME + ($dbPort == null ? 43 : $dbPort.hashCode());
        final Object $dbHost = this.getDbHost();
        result = result * PRIME + ($dbHost == null ? 43 : $dbHost.hashCode());
        final Object $dbUser = this.getDbUser();
        result = result * PRIME + ($dbUser == null ? 43 : $dbUser.hashCode());
        final Object $dbPassWord = this.getDbPassWord();
        result = result * PRIME + ($dbPassWord == null ? 43 : $dbPassWord.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DbConfig(defaultEnable=" + this.getDefaultEnable() + ", dbHost=" + this.getDbHost() + ", dbPort=" + this.getDbPort() + ", dbUser=" + this.getDbUser() + ", dbPassWord=" + this.getDbPassWord() + ")";
    }
}
