/*
 * Checks that WorkflowJsonUtils.toDAG turns two JSON layouts into a DAG and refuses JSON without a
 * dag key, and that a runtime client's workflow service carries its endpoint, access key and
 * workspace. The first layout marks nodes by status and operatorName and is rewritten on the way
 * in. The second gives each node a type and is bound as written.
 */
package com.dravetor.prophet.sdk.runtime.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.sdk.runtime.ProphetRuntimeClient;
import com.dravetor.prophet.sdk.runtime.domain.workflow.DAG;
import com.dravetor.prophet.sdk.runtime.domain.workflow.Node;
import com.dravetor.prophet.sdk.runtime.domain.workflow.NodeType;
import com.dravetor.prophet.sdk.runtime.domain.workflow.info.WorkflowContext;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;

import org.junit.jupiter.api.Test;

class WorkflowJsonUtilsTest {

    /**
     * Builds a Table slot in single-quoted JSON that becomes real JSON once every apostrophe is
     * replaced with a double quote, so names and PRNs here must not contain one; a null prn leaves
     * the elements list empty.
     */
    private static String slot(String name, String prn) {
        return "{'name':'" + name + "','elementType':'Table','elements':[" + (prn == null ? "" : "{'prn':'" + prn + "'}") + "]}";
    }

    @Test
    void v1FrontEndDagGoesThroughFEDagUtils() throws Exception {
        // A chain a to b to c, with c UNCONFIGURE and the only sink; b names DataClean as its
        // operator and uses a's name, join, as its alias.
        String json = ("{'dag':{'name':'wf','sinkNodeIds':['c'],'nodes':["
            + "{'id':'a','name':'join','status':'CONFIGURED','inputSlots':[],'outputSlots':[" + slot("out", "ns/t.table") + "]},"
            + "{'id':'b','name':'x','alias':'join','status':'CONFIGURED','operatorName':'DataClean',"
            + "'inputSlots':[" + slot("in", null) + "],'outputSlots':[" + slot("out", "ns/u.table") + "]},"
            + "{'id':'c','name':'spare','status':'UNCONFIGURE','inputSlots':[],'outputSlots':[]}],"
            + "'edges':[{'srcNodeId':'a','destNodeId':'b','srcNodeSlotIndex':0,'destNodeSlotIndex':0},"
            + "{'srcNodeId':'b','destNodeId':'c','srcNodeSlotIndex':0,'destNodeSlotIndex':0}]}}").replace('\'', '"');

        // Expected rewrite: c and its edge are dropped, leaving a and b joined by the one a-to-b
        // edge. Both nodes are renamed join-1 and join-2. a, with no operator, becomes Data and b
        // becomes DataClean. b's output element list is emptied although the JSON gave a PRN.
        DAG dag = WorkflowJsonUtils.toDAG(json);

        assertEquals("wf", dag.getName());
        assertEquals(2, dag.getNodes().size());
        Node a = dag.getNodes().get(0);
        Node b = dag.getNodes().get(1);
        assertEquals("join-1", a.getName());
        assertEquals(NodeType.Data, a.getType());
        assertEquals(ElementType.Table, a.getOutputSlots().get(0).getElementType());
        assertEquals("ns/t.table", a.getOutputSlots().get(0).getElements().get(0).getPrn());
        assertEquals("join-2", b.getName());
        assertEquals(NodeType.DataClean, b.getType());
        assertTrue(b.getOutputSlots().get(0).getElements().isEmpty());
        assertEquals(1, dag.getEdges().size());
        assertEquals("b", dag.getEdges().get(0).getDestNodeId());
    }

    @Test
    void v2DagBindsStraight() throws Exception {
        String json = ("{'dag':{'name':'wf2','nodes':[{'id':'n1','name':'load','type':'Data','inputSlots':[],"
            + "'outputSlots':[" + slot("out", "ns/t.table") + "]}],'edges':[]}}").replace('\'', '"');

        DAG dag = WorkflowJsonUtils.toDAG(json);

        assertEquals("load", dag.getNodes().get(0).getName());
        assertEquals(NodeType.Data, dag.getNodes().get(0).getType());
        assertEquals("ns/t.table", dag.getNodes().get(0).getOutputSlots().get(0).getElements().get(0).getPrn());
    }

    @Test
    void jsonWithoutDagIsRefused() {
        // A top-level object without dag raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> WorkflowJsonUtils.toDAG("{\"name\":\"wf\"}"));
    }

    @Test
    void clientHandsOutWorkflowServiceOfItsKeyAndWorkspace() {
        // The access key is set after the client is built yet reaches the context, along with the
        // endpoint and the workspace 3 passed to getWorkflowService.
        ProphetRuntimeClient client = new ProphetRuntimeClient("http://127.0.0.1:1");
        client.setAccessKey("ak");

        WorkflowContext context = client.getWorkflowService(3).getWorkflowContext();

        assertEquals("http://127.0.0.1:1", context.getEndpoint());
        assertEquals("ak", context.getAccessKey());
        assertEquals(3, context.getWorkspaceId());
    }
}
