/*
 * Describes one data load target named by a prn, with optional group membership, a storage format,
 * error policies and a column schema. valid() checks the prn and requires a non-empty schema with
 * unique column names only for Table prns. It then checks any explicit group prn. getGroupPrn()
 * and needImport2Group() resolve the effective group, falling back to one derived from prn.
 */
package com.dravetor.prophet.sdk.runtime.rest.request.data;

import com.dravetor.prophet.sdk.runtime.domain.element.PRN;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.enumeration.PRNType;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import com.dravetor.prophet.sdk.runtime.exception.ProphetException;
import com.dravetor.prophet.sdk.runtime.util.ParamCheckUtils;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

@Data
public class Target {

    private String prn;
    private String groupPrn;
    private Boolean isOverwrite;
    private StorageFormat format = StorageFormat.parquet;
    /**
     * The three error policies default to SKIP when the request leaves them unset.
     */
    private loadError typeError = loadError.SKIP;
    private loadError columnError = loadError.SKIP;
    private loadError jsonError = loadError.SKIP;
    private List<LoadErrorTerm> customTypeErrors;
    private List<CommonSchemaTerm> schema;
    private Boolean generateImageGroup = false;

    public boolean valid() {
        ParamCheckUtils.checkStringNotNullOrEmpty(prn, "dataTarget prn");
        ParamCheckUtils.checkTrue(PRN.isValid(prn), String.format("dataTarget prn %s", prn));
        PRNType prnType = PRN.getType(prn);
        ParamCheckUtils.checkObjectNotNull(prnType, "dataTarget prn type");

        // The schema is only checked for Table prns, so other types may carry no schema; the group
        // check runs for every type.
        if (PRNType.Table.equals(prnType)) {
            this.validSchema();
        }
        this.validGroupPrn();
        return true;
    }

    public StorageFormat getFormat() {
        return StorageFormat.parquet;
    }

    private boolean validSchema() {
        // Each term must pass its own valid(), and names must be unique: names a, b, a fail on the
        // third with a 400 for duplicate column a.
        ParamCheckUtils.checkListNotNullOrEmpty(schema, "dataTarget schema");
        Set<String> columns = Sets.newHashSet();
        for (CommonSchemaTerm schemaTerm : schema) {
            if (!schemaTerm.valid()) {
                throw new ProphetException(400, "dataTarget schema error schemaTerm %s", schemaTerm);
            }
            if (!columns.add(schemaTerm.getName())) {
                throw new ProphetException(400, "dataTarget schema duplicate column %s", schemaTerm.getName());
            }
        }
        return true;
    }

    private boolean validGroupPrn() {
        // This checks the groupPrn field itself, not the derived group that getGroupPrn() returns.
        if (StringUtils.isEmpty(groupPrn)) {
            return true;
        }
        if (!PRN.isValid(groupPrn)) {
            throw new ProphetException(400, "DataTarget groupPrn ERROR!");
        }
        if (!PRNType.TableGroup.equals(PRN.getType(groupPrn))) {
            throw new ProphetException(400, "DataTarget groupPrn TYPE ERROR!");
        }
        if (!prn.startsWith(groupPrn)) {
            throw new ProphetException(400, "prn [%s] is not match groupPrn [%s]!", prn, groupPrn);
        }
        return true;
    }

    /**
     * True when getGroupPrn() yields a group, whether set explicitly or derived from prn, and
     * never for a graph group.
     */
    public Boolean needImport2Group() {
        return this.getGroupPrn() != null;
    }

    // Falls back to the group derived from prn; a graph group is never returned.
    public String getGroupPrn() {
        String groupPrn = this.groupPrn != null ? this.groupPrn : PRN.getGroupPrn(prn);
        return PRN.getType(groupPrn) != PRNType.Graph ? groupPrn : null;
    }

    public enum loadError {
        NULL, SKIP, TERMINATE
    }

    @Data
    public static class LoadErrorTerm {
        private String name;
        private String error;
    }
}
