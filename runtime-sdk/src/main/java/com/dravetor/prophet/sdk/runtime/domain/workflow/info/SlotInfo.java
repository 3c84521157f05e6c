/*
 * Lazily swaps a slot's bare elements for full details fetched from the data manager service on
 * first read. getElements builds a client from the workflow context and resolves each element
 * through getFullElement by its PRN type, keeping the raw element when a lookup fails.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.info;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.element.PRN;
import com.dravetor.prophet.sdk.runtime.enumeration.PRNType;
import com.dravetor.prophet.sdk.runtime.service.ProphetDataManagerService;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Data
@Slf4j
public class SlotInfo {
    private WorkflowContext workflowContext;
    List<Element> elements;

    public List<Element> getElements() {
        if (elements == null || elements.isEmpty()) {
            return elements;
        }

        // Only the first element is checked: a non-null namespace there is taken to mean the whole
        // list is already resolved, so no service calls are made.
        if (elements.get(0).getNamespace() != null) {
            return elements;
        }

        // 补全elements信息
        String endpoint = workflowContext.getEndpoint();
        String accessKey = workflowContext.getAccessKey();
        int workspaceId = workflowContext.getWorkspaceId();
        // workflowContext must be set by this point, and a new client is built on every call that
        // still needs resolving.
        ProphetDataManagerService telamonClient = new ProphetDataManagerService(endpoint, accessKey, workspaceId);

        List<Element> fullElements = new ArrayList<>(elements.size());
        for (Element element : elements) {
            Element fullElement;
            try {
                fullElement = getFullElement(element.getPrn(), telamonClient);
            } catch (Exception e) {
                // A failed lookup keeps the unresolved element, so if the first element stays
                // unresolved, the next call retries the whole list.
                fullElement = element;
                log.warn("fail to get full element info, use raw element prn instead", e);
            }
            fullElements.add(fullElement);
        }
        // The old list is emptied before it is replaced, so any caller holding the previous
        // reference now sees it empty.
        elements.clear();
        this.elements = fullElements;
        return elements;
    }

    private Element getFullElement(String prn, ProphetDataManagerService telamonClient) throws Exception {
        PRNType prnType = PRN.getType(prn);
        // An unrecognised PRN throws here, and getElements catches it and keeps the raw element.
        if (prnType == null) {
            throw new IllegalArgumentException("unknown prn type, prn: " + prn);
        }

        switch (prnType) {
            case Table:
                return telamonClient.getTable(prn);
            case Instance:
                return telamonClient.getInstance(prn);
            case Model:
                return telamonClient.getModel(prn);
            case Report:
                return telamonClient.getReport(prn);
            case Blob:
                return telamonClient.getBlob(prn);
            case TableGroup:
                return telamonClient.getTableGroup(prn);
            case ModelGroup:
                return telamonClient.getModelGroup(prn);
            case ImageSet:
                return telamonClient.getImageSet(prn);
            default:
                throw new IllegalArgumentException("cannot resolve prn type " + prnType);
        }
    }
}
