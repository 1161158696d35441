/*
 * Turns local health-record rows into the platform's Person/Req SOAP beans and pushes them through
 * the injected JzSoapService. It also queries the platform by ID card number and packs the
 * returned person sections into a FuncResult. sendGrda builds a single Person from the first row
 * of each of its four lists, and the PoDaDaGrda0 handler must run before the PoDaDaGrda1 handler
 * because only the former creates the PersonInfo the latter fills in. Coded fields are mapped in
 * both directions through CodeConvert.getJzEhrCode, keyed by a dictionary name such as "xb" or
 * "mz". The only shared state is the jzservice field, which is set by autowiring or by the setter.
 */
package com.garvalor.g3.service.soap;

import com.garvalor.g3.domain.da.PoDaDaGrda0;
import com.garvalor.g3.domain.da.PoDaDaGrda1;
import com.garvalor.g3.domain.da.PoDaDaGrda2;
import com.garvalor.g3.domain.da.PoDaDaGrda3;
import com.garvalor.g3.util.ChisDateUtil;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.util.ConvertUtils;
import com.garvalor.hap.util.DateUtils;
import com.garvalor.hap.util.StringUtils;
import com.garvalor.hap.webservice.function.FuncResult;
import com.garvalor.hap.webservice.soap.JzSoapService;
import com.garvalor.hap.webservice.soap.convert.CodeConvert;
import com.garvalor.hap.webservice.soap.convert.EhrCode;
import com.garvalor.hap.webservice.soap.xmlbean.CondiParam;
import com.garvalor.hap.webservice.soap.xmlbean.CondiReq;
import com.garvalor.hap.webservice.soap.xmlbean.Person;
import com.garvalor.hap.webservice.soap.xmlbean.PersonAddr;
import com.garvalor.hap.webservice.soap.xmlbean.PersonIdentity;
import com.garvalor.hap.webservice.soap.xmlbean.PersonInfo;
import com.garvalor.hap.webservice.soap.xmlbean.PersonTel;
import com.garvalor.hap.webservice.soap.xmlbean.Req;
import com.garvalor.hap.webservice.soap.xmlbean.Resp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GrdaEhrExchangeImpl implements GrdaEhrExchange {

    /**
     * Used by sendGrda for the push id and the post, and by getEhrDaWithSfzh for the query; if
     * neither autowiring nor setJzservice supplies it, both calls fail with a
     * NullPointerException.
     */
    @Autowired
    private JzSoapService jzservice;
    
    /**
     * Returns null on every path, so callers get no result object even after a successful push;
     * only element 0 of each list is read and any further rows are ignored.
     */
    public FuncResult sendGrda(List<PoDaDaGrda0> da0, List<PoDaDaGrda1> da1, List<PoDaDaGrda2> da2,
            List<PoDaDaGrda3> da3) throws AppException {

        // Without at least one PoDaDaGrda0 row there is no PersonInfo to build on, so nothing is
        // sent.
        if (da0 == null || da0.size() == 0)
            return null;
        // Call order matters: the PoDaDaGrda0 overload adds the PersonInfo, and the PoDaDaGrda1
        // overload only writes into getInfos().get(0), doing nothing when that list is empty.
        Person p = new Person();
        if (da0 != null && da0.size() > 0)
            setPerson(da0.get(0), p);
        if (da1 != null && da1.size() > 0)
            setPerson(da1.get(0), p);
        if (da2 != null && da2.size() > 0)
            setPerson(da2.get(0), p);
        if (da3 != null && da3.size() > 0)
            setPerson(da3.get(0), p);

        // The request wraps exactly one person, stamped with the current time and a push id
        // obtained from the service.
        Req r = new Req();
        r.addPerson(p);
        r.setPushTime(new Date());
        r.setPushId(jzservice.getPushId());

        // Any return value of postEhrData is discarded, so failures reach the caller only as
        // exceptions.
        jzservice.postEhrData(r);

        return null;
    }

    /**
     * Builds the base PersonInfo (organisation, identifiers, name, birth date, age, insurance,
     * sex) and a resident-ID identity; getEmpi() is dereferenced three times, so a null empi
     * throws a NullPointerException before anything is added to p.
     */
    private void setPerson(PoDaDaGrda0 da0, Person p) throws AppException {
        PersonInfo pi = new PersonInfo();

        EhrCode ec = null;
        // When the sqbm dictionary has no match, the raw sqbm value fills both org code and org
        // name, so the organisation fields are not left unset as long as sqbm itself is present.
        ec = CodeConvert.getJzEhrCode("sqbm", da0.getSqbm());
        if (ec != null) {
            pi.setOrgCode(ec.getCode());
            pi.setOrgName(ec.getName());
        } else {
            pi.setOrgCode(da0.getSqbm());
            pi.setOrgName(da0.getSqbm());
        }

        pi.setOrgInternalId(da0.getEmpi().toString());

        // A constant id code is sent with every record, paired with the empi as the person id.
        pi.setPersonIdCd("4.2.693956469.4.1");
        pi.setPersonId(da0.getEmpi().toString());
        pi.setName(da0.getXm());
        // Birth date and age both derive from the same long csrq value; the age is converted to a
        // string for the bean.
        pi.setDateOfBirth(DateUtils.longToDate(da0.getCsrq()));
        pi.setAge(ConvertUtils.toString(ChisDateUtil.LongToAge(da0.getCsrq())));

        // The identity is added only for a non-empty sfzh; its type values SD.11.1.1 and 01 are
        // the same ones getEhrDaWithSfzh sends when querying, so pushed and queried records use
        // one identity type.
        if (!StringUtils.checkNullOrEmpty(da0.getSfzh())) {
            PersonIdentity pit = new PersonIdentity();
            pit.setIdcardTypeCd("SD.11.1.1");
            pit.setIdcardTypeCdName("身份证件类别代码");
            pit.setIdcardTypeCode("01");
            pit.setIdcardTypeName("居民身份证");
            pit.setIdcard(da0.getSfzh());

            p.addIdentity(pit);
        }

        // Only the insurance number comes from the row; the type fields are constants set even
        // when sbbh is null.
        pi.setInsuranceNo(da0.getSbbh());
        pi.setInsuranceTypeCd("SD.11.1.197");
        pi.setInsuranceTypeCdName("医疗费用来源类别");
        pi.setInsuranceTypeCode("01");
        pi.setInsuranceTypeName("城镇职工基本医疗保险");
        pi.setEhrId(da0.getEmpi().toString());

        // Unlike the organisation, sex has no fallback: an unmapped xb value leaves all four sex
        // fields unset.
        ec = CodeConvert.getJzEhrCode("xb", da0.getXb());
        if (ec != null) {
            pi.setSexCd(ec.getCd());
            pi.setSexCdName(ec.getCdname());
            pi.setSexCode(ec.getCode());
            pi.setSexName(ec.getName());
        }

        p.addInfo(pi);
    }

    /**
     * Enriches the PersonInfo created by the PoDaDaGrda0 overload; each dictionary field copies
     * cd, cdname, code and name only when a mapping exists. If no info exists yet, the whole body
     * is skipped, including phones and addresses.
     */
    private void setPerson(PoDaDaGrda1 da1, Person p) throws AppException {
        if (p.getInfos().size() > 0) {
            PersonInfo pi = p.getInfos().get(0);
            EhrCode c = null;
            c = CodeConvert.getJzEhrCode("gj", da1.getGj());
            if (c != null) {
                pi.setCitizenshipCd(c.getCd());
                pi.setCitizenshipCdName(c.getCdname());
                pi.setCitizenshipCode(c.getCode());
                pi.setCitizenshipName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("mz", da1.getMz());
            if (c != null) {
                pi.setNationCd(c.getCd());
                pi.setNationCdName(c.getCdname());
                pi.setNationCode(c.getCode());
                pi.setNationName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("jg", da1.getJg());
            if (c != null) {
                pi.setNativePlaceCd(c.getCd());
                pi.setNativePlaceCdName(c.getCdname());
                pi.setNativePlaceCode(c.getCode());
                pi.setNativePlaceName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("hyzk", da1.getHyzk());
            if (c != null) {
                pi.setMaritalCd(c.getCd());
                pi.setMaritalCdName(c.getCdname());
                pi.setMaritalCode(c.getCode());
                pi.setMaritalName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("xx", da1.getXx());
            if (c != null) {
                pi.setAboCd(c.getCd());
                pi.setAboCdName(c.getCdname());
                pi.setAboCode(c.getCode());
                pi.setAboName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("xl", da1.getXl());
            if (c != null) {
                pi.setEduLevelCd(c.getCd());
                pi.setEduLevelCdName(c.getCdname());
                pi.setEduLevelCode(c.getCode());
                pi.setEduLevelName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("rh", da1.getRh());
            if (c != null) {
                pi.setRhCd(c.getCd());
                pi.setRhCdName(c.getCdname());
                pi.setRhCode(c.getCode());
                pi.setRhName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("zylb", da1.getZylb());
            if (c != null) {
                pi.setCareerCd(c.getCd());
                pi.setCareerCdName(c.getCdname());
                pi.setCareerCode(c.getCode());
                pi.setCareerName(c.getName());
            }

            c = CodeConvert.getJzEhrCode("hzgx", da1.getHzgx());
            if (c != null) {
                pi.setRelationCd(c.getCd());
                pi.setRelationCdName(c.getCdname());
                pi.setRelationCode(c.getCode());
                pi.setRelationName(c.getName());
            }

            // Phones and addresses are tested only for null, so an empty string still produces an
            // entry; class code 01 marks the person's own phone and 04 the home phone below.
            if (da1.getLxdh() != null) {
                PersonTel t = new PersonTel();
                t.setClassCd("CV0400.01");
                t.setClassCdName("联系电话类别代码");
                t.setClassCode("01");
                t.setClassName("本人电话");
                t.setTelNumber(da1.getLxdh());
                p.addTel(t);
            }

            if (da1.getJtdh() != null) {
                PersonTel t = new PersonTel();
                t.setClassCd("CV0400.01");
                t.setClassCdName("联系电话类别代码");
                t.setClassCode("04");
                t.setClassName("家庭电话");
                t.setTelNumber(da1.getJtdh());
                p.addTel(t);
            }

            // Class code 03 marks the usual home address and 01 the household-registration
            // address.
            if (da1.getJtdz() != null) {
                PersonAddr a = new PersonAddr();
                a.setClassCd("CV0300.01");
                a.setClassCdName("地址类别代码");
                a.setClassCode("03");
                a.setClassName("家庭常住住址");
                a.setAddr(da1.getJtdz());
                p.addAddr(a);
            }

            if (da1.getHjdz() != null) {
                PersonAddr a = new PersonAddr();
                a.setClassCd("CV0300.01");
                a.setClassCdName("地址类别代码");
                a.setClassCode("01");
                a.setClassName("户籍住址");
                a.setAddr(da1.getHjdz());
                p.addAddr(a);
            }
        }
    }

    private void setPerson(PoDaDaGrda2 da2, Person p) {

    }

    private void setPerson(PoDaDaGrda3 da3, Person p) {

    }

    /**
     * Queries by ID card with the fixed resident-ID type, and always returns a FuncResult that
     * holds the same seven data-set keys, whether filled or empty.
     */
    public FuncResult getEhrDaWithSfzh(String idCard) throws AppException {
        CondiReq req = new CondiReq();
        req.addParams(new CondiParam("IDCARD", idCard));
        req.addParams(new CondiParam("IDCARD_TYPE_CD", "SD.11.1.1"));
        req.addParams(new CondiParam("IDCARD_TYPE_CODE", "01"));

        Resp resp = jzservice.getEhrData(req);

        FuncResult r = FuncResult.getInstance();
        r.setForceUCase(true);

        // Only the first returned person is used; a null response or an empty person list falls
        // through to the empty data sets, so callers can read every key without checking.
        if (resp != null && resp.getPersonss().size() > 0) {
            Person person = resp.getPersonss().get(0);

            if (person.getInfos() != null && person.getInfos().size() > 0) {

                // Each of the ten coded fields is looked up again by its returned code; on a match
                // only code and name are overwritten, while cd and cdname keep the platform's
                // values. For example, a sex code that has an entry in the "xb" dictionary gets
                // that entry's code and name, and an unmatched code stays as received.
                for (PersonInfo info : person.getInfos()) {
                    EhrCode c = null;
                    c = CodeConvert.getJzEhrCode("xb", info.getSexCode());
                    if (c != null) {
                        info.setSexCode(c.getCode());
                        info.setSexName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("gj", info.getCitizenshipCode());
                    if (c != null) {
                        info.setCitizenshipCode(c.getCode());
                        info.setCitizenshipName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("mz", info.getNationCode());
                    if (c != null) {
                        info.setNationCode(c.getCode());
                        info.setNationName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("jg", info.getNativePlaceCode());
                    if (c != null) {
                        info.setNativePlaceCode(c.getCode());
                        info.setNativePlaceName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("hyzk", info.getMaritalCode());
                    if (c != null) {
                        info.setMaritalCode(c.getCode());
                        info.setMaritalName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("xx", info.getAboCode());
                    if (c != null) {
                        info.setAboCode(c.getCode());
                        info.setAboName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("xl", info.getEduLevelCode());
                    if (c != null) {
                        info.setEduLevelCode(c.getCode());
                        info.setEduLevelName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("rh", info.getRhCode());
                    if (c != null) {
                        info.setRhCode(c.getCode());
                        info.setRhName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("zylb", info.getCareerCode());
                    if (c != null) {
                        info.setCareerCode(c.getCode());
                        info.setCareerName(c.getName());
                    }

                    c = CodeConvert.getJzEhrCode("hzgx", info.getRelationCode());
                    if (c != null) {
                        info.setRelationCode(c.getCode());
                        info.setRelationName(c.getName());
                    }
                }
            }

            // The Person's lists are handed to the result as returned, under upper-case keys
            // matching those of the empty branch.
            r.addDataSet("ADDR", person.getAddr());
            r.addDataSet("CHILDBIRTHINFO", person.getChildBirthInfo());
            r.addDataSet("CONTACT", person.getContact());
            r.addDataSet("IDENTITY", person.getIdentity());
            r.addDataSet("INFOCHILDREN", person.getInfoChildren());
            r.addDataSet("INFOS", person.getInfos());
            r.addDataSet("TEL", person.getTel());
        } else {
            r.addDataSet("ADDR", new ArrayList<>());
            r.addDataSet("CHILDBIRTHINFO", new ArrayList<>());
            r.addDataSet("CONTACT", new ArrayList<>());
            r.addDataSet("IDENTITY", new ArrayList<>());
            r.addDataSet("INFOCHILDREN", new ArrayList<>());
            r.addDataSet("INFOS", new ArrayList<>());
            r.addDataSet("TEL", new ArrayList<>());
        }
        return r;
    }

    /**
     * The getter and setter let the service be wired by hand where autowiring is not used.
     */
    public JzSoapService getJzservice() {
        return jzservice;
    }

    public void setJzservice(JzSoapService jzservice) {
        this.jzservice = jzservice;
    }

}
