/*
 * Gives each table column type a numeric code and a display name, and finds a type from its
 * display name. The static block builds the lookup map from toString rather than from the constant
 * names, so toEnum expects the display name, such as "Int", and not "IntegerType". A name that
 * matches no type gives null.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TableSchemaType {

    NullType(0),
    BooleanType(1),
    SmallIntType(2),
    IntegerType(3),
    BigIntType(4),
    FloatType(5),
    DoubleType(6),
    DecimalType(7),
    TimestampType(8),
    DateType(9),
    StringType(10),
    ListType(11),
    MapType(12)
    ;

    private static final List<TableSchemaType> TABLE_SCHEMA_TYPE = ImmutableList.of(
            NullType,
            BooleanType,
            SmallIntType,
            IntegerType,
            BigIntType,
            FloatType,
            DoubleType,
            DecimalType,
            TimestampType,
            DateType,
            StringType,
            ListType,
            MapType
    );

    private static final Map<String, TableSchemaType> SCHEMA_TYPE_MAP;

    static {
        // The map is filled once while the class initialises and then wrapped read-only, so later
        // lookups need no locking.
        Map<String, TableSchemaType> schemaTypeMap = new ConcurrentHashMap<>();
        for (TableSchemaType schemaType : TableSchemaType.values()) {
            schemaTypeMap.put(schemaType.toString(), schemaType);
        }
        SCHEMA_TYPE_MAP = Collections.unmodifiableMap(schemaTypeMap);
    }

    /**
     * The codes follow declaration order, from 0 for NullType up to 12 for MapType.
     */
    private final Integer value;

    TableSchemaType(Integer value) {
        this.value = value;
    }

    /**
     * The match is exact and case-sensitive: toEnum("Int") returns IntegerType, while
     * toEnum("int") returns null. A null argument reaches ConcurrentHashMap.get, which throws
     * NullPointerException.
     */
    public static TableSchemaType toEnum(String schema) {
        return SCHEMA_TYPE_MAP.get(schema);
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public String toString() {
        switch (this) {
            case NullType:
                return "Null";
            case BooleanType:
                return "Boolean";
            case SmallIntType:
                return "SmallInt";
            // The name here is "Int", not "Integer", and toEnum only accepts this form.
            case IntegerType:
                return "Int";
            case BigIntType:
                return "BigInt";
            case FloatType:
                return "Float";
            case DoubleType:
                return "Double";
            case DecimalType:
                return "Decimal";
            case TimestampType:
                return "Timestamp";
            case DateType:
                return "Date";
            case StringType:
                return "String";
            case ListType:
                return "List";
            case MapType:
                return "Map";
            default:
                return "String";
        }
    }
}
