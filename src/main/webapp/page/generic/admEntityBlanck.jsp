<%-- The blank page of an entity administration that has nothing to show (EntInstanceListAction, forward
     blanckAdmEntity). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head><body></body></html>
