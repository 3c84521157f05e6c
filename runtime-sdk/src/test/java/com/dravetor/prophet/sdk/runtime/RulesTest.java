package com.dravetor.prophet.sdk.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.sdk.runtime.QueryBuilder.Direction;
import com.dravetor.prophet.sdk.runtime.QueryBuilder.Order;
import com.dravetor.prophet.sdk.runtime.QueryBuilder.PageRequest;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.dravetor.prophet.sdk.runtime.exception.ProphetException;
import com.dravetor.prophet.sdk.runtime.rest.request.FileConvertRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;
import com.dravetor.prophet.sdk.runtime.util.PrnUtils;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void prnUtilsReadsBuildsAndStrips() {
        assertEquals("ns/t.table", PrnUtils.buildPrn("ns", "t", "TABLE"));
        assertEquals("table", PrnUtils.getPrnType("ns/a.b.table"));
        assertTrue(PrnUtils.isTableGroup("ns/g.table-group"));
        assertFalse(PrnUtils.isTable("ns/g.table-group"));
        assertFalse(PrnUtils.isTable(null));
        assertEquals("g.table-group/t.table", PrnUtils.stripNamespace("ns/g.table-group/t.table"));
        assertEquals("t.table", PrnUtils.stripNamespace("t.table"));
    }

    @Test
    void queryBuilderJoinsConditionsThenPaging() {
        QueryBuilder builder = new QueryBuilder()
            .and(QueryBuilder.field("name").eq("a b&c"))
            .and(QueryBuilder.field("ids").in("x", null))
            .and(QueryBuilder.timeStampField("created").gt(new Timestamp(1000)))
            .and(QueryBuilder.boolField("open").and(true))
            .and(QueryBuilder.listField("tags").anyEq("t1", "t2"))
            .page(PageRequest.of(2, 10, Order.of("id", Direction.Desc), Order.of("", Direction.Asc)));

        assertEquals("name=a+b%26c&ids=x,null&createdStart=1000&open=true&tags=t1,t2&page=2&size=10&sort=id,desc",
            builder.toQueryString());
        assertEquals("page=0&size=5", new QueryBuilder().page(PageRequest.of(0, 5)).toQueryString());
    }

    @Test
    void elementTypeReadsItsStoredCode() {
        assertEquals(ElementType.TableGroup, ElementType.toEnum(5));
        assertEquals(ElementType.Graph, ElementType.toEnum(15));
        assertNull(ElementType.toEnum(4));
    }

    @Test
    void prophetExceptionFormatsItsMessageAndKeepsItsCause() {
        IllegalStateException cause = new IllegalStateException("closed");
        ProphetException e = new ProphetException(502, cause, "prn [%s] failed", "ns/t.table");
        assertSame(cause, e.getCause());
        assertEquals("prn [ns/t.table] failed", e.getMessage());
    }

    @Test
    void tableFieldMetaExtendsListAndMapTypes() throws Exception {
        Table table = new Table();
        table.setListMeta("tags", "string");
        table.setMapMeta("props", "string", "int");
        table.setSchema(Arrays.asList(new CommonSchemaTerm("tags", "List"),
            new CommonSchemaTerm("props", "Map"), new CommonSchemaTerm("other", "List"), new CommonSchemaTerm("id", "Int")));

        List<CommonSchemaTerm> schema = table.getSchema();

        assertEquals("List<string>", schema.get(0).getType());
        assertEquals("Map<string, int>", schema.get(1).getType());
        assertEquals("List", schema.get(2).getType());
        assertEquals("Int", schema.get(3).getType());
        assertEquals(Collections.singletonList("string"), table.getFieldMeta("tags"));
        assertNull(table.getFieldMeta("other"));
        table.setMetaMap(Collections.emptyMap());
        assertNull(table.getMeta());
    }

    @Test
    void fileConvertRequestDecodesHexSeparators() {
        FileConvertRequest request = new FileConvertRequest();
        assertEquals(",", request.getColumnSpliter());
        assertEquals("\n", request.getLineSpliter());
        request.setColumnSpliter("0x01");
        request.setLineSpliter("0x0d0a");
        assertEquals("\u0001", request.getColumnSpliter());
        assertEquals("\r\n", request.getLineSpliter());
    }

    private static Target target(String prn, String groupPrn, CommonSchemaTerm... schema) {
        Target target = new Target();
        target.setPrn(prn);
        target.setGroupPrn(groupPrn);
        target.setSchema(schema.length == 0 ? null : Arrays.asList(schema));
        return target;
    }

    @Test
    void targetChecksPrnSchemaAndGroup() {
        CommonSchemaTerm id = new CommonSchemaTerm("id", "Int");
        assertTrue(target("ns/g.table-group/t.table", "ns/g.table-group", id).valid());
        assertEquals("ns/g.table-group", target("ns/g.table-group/t.table", null, id).getGroupPrn());
        assertTrue(target("ns/g.table-group/t.table", null, id).needImport2Group());
        assertFalse(target("ns/t.table", null, id).needImport2Group());
        assertNull(target("ns/g.graph/v.table", null, id).getGroupPrn());

        assertEquals(400, assertThrows(ProphetException.class, () -> target("ns/t.table", null).valid()).getStatus());
        assertThrows(ProphetException.class, () -> target("t.table", null, id).valid());
        assertThrows(ProphetException.class, () -> target("ns/t.nothing", null, id).valid());
        assertThrows(ProphetException.class, () -> target("ns/t.table", null, id, new CommonSchemaTerm("id", "String")).valid());
        assertThrows(ProphetException.class, () -> target("ns/t.table", null, new CommonSchemaTerm("id", "")).valid());
        assertThrows(ProphetException.class, () -> target("ns/t.table", "ns/g.table-group", id).valid());
        assertThrows(ProphetException.class, () -> target("ns/g.model-group/t.table", "ns/g.model-group", id).valid());
    }
}
