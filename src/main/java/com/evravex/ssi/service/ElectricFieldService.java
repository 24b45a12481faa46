/*
 * Service contract for ElectricField that adds nothing to IService.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.ElectricField;

public interface ElectricFieldService extends IService<ElectricField> {

}
