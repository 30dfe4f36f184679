/*
 * Holds eighteen string values as a Serializable bean. Eleven are marked @NotNull, and seven
 * (keywords, attachment and extendsFiled1 to extendsFiled5) may be null. No field has a @Length
 * cap, unlike the invoice classes, so validation checks presence only and any non-null string
 * passes, even an empty or very long one. The annotations act only when a Bean Validation
 * Validator is run; the one constructor and the setters store values unchecked.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class KbsProperty implements Serializable {

    @NotNull(message = "kbsTitle不能为空")
    private String kbsTitle;

    @NotNull(message = "kbsBU不能为空")
    private String kbsBU;

    @NotNull(message = "kbsId不能为空")
    private String kbsId;

    @NotNull(message = "kbsContent不能为空")
    private String kbsContent;

    @NotNull(message = "kbsCategory不能为空")
    private String kbsCategory;

    /**
     * keywords has no constraint at all, so null, empty and any length are accepted.
     */
    private String keywords;

    /**
     * status and searchable are plain strings with no pattern or allowed-value rule here, so any
     * non-null text such as "yes" or "1" passes validation.
     */
    @NotNull(message = "status不能为空")
    private String status;

    @NotNull(message = "searchable不能为空")
    private String searchable;

    /**
     * attachment is unconstrained, like keywords.
     */
    private String attachment;

    @NotNull(message = "kbsLink不能为空")
    private String kbsLink;

    @NotNull(message = "kbsVersion不能为空")
    private String kbsVersion;

    @NotNull(message = "kbsCreator不能为空")
    private String kbsCreator;

    @NotNull(message = "kbsOperator不能为空")
    private String kbsOperator;

    /**
     * The five extendsFiled fields have no annotations, so each may be null. They are set only
     * through their own setters or the last five constructor arguments.
     */
    private String extendsFiled1;

    private String extendsFiled2;

    private String extendsFiled3;

    private String extendsFiled4;

    private String extendsFiled5;


    public void setKbsTitle(String kbsTitle){
        this.kbsTitle=kbsTitle;
    }

    public String getKbsTitle(){
        return kbsTitle;
    }

    public void setKbsBU(String kbsBU){
        this.kbsBU=kbsBU;
    }

    public String getKbsBU(){
        return kbsBU;
    }

    /**
     * Stores the given string without checking it; only a later Validator run rejects a null
     * kbsId.
     */
    public void setKbsId(String kbsId){
        this.kbsId=kbsId;
    }

    public String getKbsId(){
        return kbsId;
    }

    public void setKbsContent(String kbsContent){
        this.kbsContent=kbsContent;
    }

    public String getKbsContent(){
        return kbsContent;
    }

    public void setKbsCategory(String kbsCategory){
        this.kbsCategory=kbsCategory;
    }

    public String getKbsCategory(){
        return kbsCategory;
    }

    public void setKeywords(String keywords){
        this.keywords=keywords;
    }

    public String getKeywords(){
        return keywords;
    }

    public void setStatus(String status){
        this.status=status;
    }

    public String getStatus(){
        return status;
    }

    public void setSearchable(String searchable){
        this.searchable=searchable;
    }

    public String getSearchable(){
        return searchable;
    }

    public void setAttachment(String attachment){
        this.attachment=attachment;
    }

    public String getAttachment(){
        return attachment;
    }

    public void setKbsLink(String kbsLink){
        this.kbsLink=kbsLink;
    }

    public String getKbsLink(){
        return kbsLink;
    }

    public void setKbsVersion(String kbsVersion){
        this.kbsVersion=kbsVersion;
    }

    public String getKbsVersion(){
        return kbsVersion;
    }

    /**
     * Setting kbsCreator or kbsOperator to null is allowed here, and the object then fails
     * validation until a non-null value is set.
     */
    public void setKbsCreator(String kbsCreator){
        this.kbsCreator=kbsCreator;
    }

    public String getKbsCreator(){
        return kbsCreator;
    }

    public void setKbsOperator(String kbsOperator){
        this.kbsOperator=kbsOperator;
    }

    public String getKbsOperator(){
        return kbsOperator;
    }

    public void setExtendsFiled1(String extendsFiled1){
        this.extendsFiled1=extendsFiled1;
    }

    public String getExtendsFiled1(){
        return extendsFiled1;
    }

    public void setExtendsFiled2(String extendsFiled2){
        this.extendsFiled2=extendsFiled2;
    }

    public String getExtendsFiled2(){
        return extendsFiled2;
    }

    public void setExtendsFiled3(String extendsFiled3){
        this.extendsFiled3=extendsFiled3;
    }

    public String getExtendsFiled3(){
        return extendsFiled3;
    }

    public void setExtendsFiled4(String extendsFiled4){
        this.extendsFiled4=extendsFiled4;
    }

    public String getExtendsFiled4(){
        return extendsFiled4;
    }

    /**
     * Like the other extendsFiled setters, this accepts null, which leaves the object valid.
     */
    public void setExtendsFiled5(String extendsFiled5){
        this.extendsFiled5=extendsFiled5;
    }

    public String getExtendsFiled5(){
        return extendsFiled5;
    }


    /**
     * Takes eighteen positional String arguments in declaration order. Because all share one type,
     * a misordered call, such as kbsCreator and kbsOperator swapped, both compiles and validates,
     * so callers must follow this order exactly.
     */
    public KbsProperty(String kbsTitle,String kbsBU,String kbsId,String kbsContent,String kbsCategory,String keywords,String status,String searchable,String attachment,String kbsLink,String kbsVersion,String kbsCreator,String kbsOperator,String extendsFiled1,String extendsFiled2,String extendsFiled3,String extendsFiled4,String extendsFiled5) {
        this.kbsTitle=kbsTitle;
        this.kbsBU=kbsBU;
        this.kbsId=kbsId;
        this.kbsContent=kbsContent;
        this.kbsCategory=kbsCategory;
        this.keywords=keywords;
        this.status=status;
        this.searchable=searchable;
        this.attachment=attachment;
        this.kbsLink=kbsLink;
        this.kbsVersion=kbsVersion;
        this.kbsCreator=kbsCreator;
        this.kbsOperator=kbsOperator;
        this.extendsFiled1=extendsFiled1;
        this.extendsFiled2=extendsFiled2;
        this.extendsFiled3=extendsFiled3;
        this.extendsFiled4=extendsFiled4;
        this.extendsFiled5=extendsFiled5;

    }
}
