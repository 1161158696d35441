package com.garvalor.g3.service.soap;

import com.garvalor.g3.domain.da.PoDaDaGrda0;
import com.garvalor.g3.domain.da.PoDaDaGrda1;
import com.garvalor.g3.domain.da.PoDaDaGrda2;
import com.garvalor.g3.domain.da.PoDaDaGrda3;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.webservice.function.FuncResult;

import java.util.List;

/**
 * 健康档案和区域平台技术接口
 */
public interface GrdaEhrExchange {

    /**
     * 推送健康档案
     */
    public FuncResult sendGrda(List<PoDaDaGrda0> grda0s , List<PoDaDaGrda1> grda1s, List<PoDaDaGrda2> grda2s, List<PoDaDaGrda3> grda3s) throws AppException;

    /**
     * 根据身份证号码从区域平台获取健康档案
     * 
     * @param idCard
     *            身份证号
     * @return 健康档案，以字典的识别码为key存放
     */
    public FuncResult getEhrDaWithSfzh(String idCard) throws AppException;

}
