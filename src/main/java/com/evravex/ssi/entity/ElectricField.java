/*
 * Maps table electric_field, which holds only a database-generated id besides the inherited audit
 * and logical-delete columns.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
@TableName("electric_field")
public class ElectricField extends BaseEntity {

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
}
