/*
 * Holds a company's id, name, phone and address as public fields.
 */
package com.priteren.environment.en.model.vo;

import com.priteren.environment.en.model.vo.basevo.BaseVo;

public class ApiCompanyVo extends BaseVo {

    public long id;

    public String name;

    public String phone;

    public String address;

}
